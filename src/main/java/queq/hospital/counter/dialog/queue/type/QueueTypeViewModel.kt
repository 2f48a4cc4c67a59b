/*
 * A ViewModel that holds only the Application, plus a factory that builds it.
 */
package queq.hospital.counter.dialog.queue.type

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class QueueTypeViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * create ignores modelClass and always returns a QueueTypeViewModel cast to T, so asking it
     * for any other class fails at the cast.
     */
    class Factory(val application: Application) : ViewModelProvider.NewInstanceFactory() {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            return QueueTypeViewModel(application) as T
        }
    }
}
