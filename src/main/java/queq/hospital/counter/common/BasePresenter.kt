package queq.hospital.counter.common

import io.reactivex.disposables.CompositeDisposable

open class BasePresenter<V : View>: Presenter<V> {
    protected var view: V? = null
    protected val compositeDisposable = CompositeDisposable()
    protected val isViewAttached: Boolean get() = view != null

    override fun attachView(view: V) { this.view = view }

    /**
     * Clears subscriptions and the view, so isViewAttached is false after detaching.
     */
    override fun detachView() {
        compositeDisposable.clear()
        view = null
    }

}
