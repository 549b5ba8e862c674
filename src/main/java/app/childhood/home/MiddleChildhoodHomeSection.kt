package app.childhood.home

data class MiddleChildhoodHomeSection(val id: String,
                                      val title: String,
                                      val content : List<Any>,
                                      val availableInNightMode: Boolean) {

    /**
     * Keeps id, title and night-mode flag; only the content list is replaced.
     */
    fun copyWithContent(items : List<Any>) =
        MiddleChildhoodHomeSection(id, title, items, availableInNightMode)
}
