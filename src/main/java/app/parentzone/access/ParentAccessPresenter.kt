package app.parentzone.access

interface ParentAccessPresenter {
  fun attach(screen: ParentAccessView)

  fun detach(screen: ParentAccessView)
}
