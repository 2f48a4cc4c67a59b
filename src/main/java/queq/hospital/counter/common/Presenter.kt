/*
 * Contract for binding a presenter to a view and later releasing it.
 */
package queq.hospital.counter.common

interface Presenter<V : View> {
    fun attachView(view: V)
    fun detachView()
}
