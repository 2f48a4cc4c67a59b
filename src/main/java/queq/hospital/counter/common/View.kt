/*
 * Contract a presenter's view implements, giving presenters its Android Context.
 */
package queq.hospital.counter.common

import android.content.Context

interface View {
    val mContext: Context
}
