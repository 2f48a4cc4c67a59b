package queq.hospital.counter.common

import io.reactivex.disposables.CompositeDisposable

open class BasePresenter<V : View>: Presenter<V> {
    protected var view: V? = null
    protected val compositeDisposable = CompositeDisposable()
    protected val isViewAttached: Boolean get() = view != null

    override fun attachView(view: V) { this.view = view }

    /**
     * Clears subscriptions but leaves view set, so isViewAttached stays true after detaching.
     */
    override fun detachView() = compositeDisposable.clear()

}
