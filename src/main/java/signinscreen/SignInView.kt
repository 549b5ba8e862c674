package signinscreen

interface SignInView {
    fun setLoaderVisible(visible: Boolean)
}
