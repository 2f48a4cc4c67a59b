/*
 * Keeps the fragment's qNumber equal to an EditText's text after each edit, rewriting the text in
 * place while keeping the cursor position; the other two callbacks only log.
 */
package queq.hospital.counter.common

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import kotlin.jvm.internal.Ref
import timber.log.Timber

class QNumberTextWatcher(private val text: EditText, private val selectionIndex: Ref.IntRef, private val fragment: BaseMultiSelectItemFragment<*>) : TextWatcher {
    override fun afterTextChanged(value: Editable) = with(text) {
            // Detached during the rewrite so that clear and append don't re-enter this method; it
            // is reattached at the end.
            removeTextChangedListener(this@QNumberTextWatcher)

            value.toString().also {
                if (!it.isNullOrEmpty()) {
                    // The cursor is saved in the shared ref before clear moves it; empty text
                    // skips the rewrite but still updates qNumber.
                    selectionIndex.element = selectionStart
                    value.clear()
                    append(it)
                    // A saved position that is out of range puts the cursor at 0.
                    try { setSelection(selectionIndex.element) } catch (e: IndexOutOfBoundsException) { setSelection(0) }
                }
                fragment.qNumber = it
            }

            addTextChangedListener(this@QNumberTextWatcher)
        }

    override fun onTextChanged(valueOld: CharSequence?, start: Int, count: Int, after: Int) {
        Timber.i(valueOld.toString())
    }

    override fun beforeTextChanged(valueBefore: CharSequence?, start: Int, count: Int, after: Int) {
        Timber.i("textBefore : $valueBefore")
    }
}
