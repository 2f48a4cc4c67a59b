/*
 * Only afterTextChanged acts, once per edit, when the new text is in place; the other two
 * callbacks are left empty.
 */
package queq.hospital.counter.helper

import android.text.Editable
import android.text.TextWatcher
import queq.hospital.counter.adapter.AddDepartmentAdapter

/**
 * Narrows the department list to the names that contain what is typed in the name field.
 */
class AddDepartmentWatcher(private val adapter: AddDepartmentAdapter) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        // A null Editable filters by the empty string, which shows every name.
        adapter.filter(s?.toString() ?: "")
    }
}
