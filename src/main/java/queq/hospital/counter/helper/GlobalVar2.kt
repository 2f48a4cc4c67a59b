/*
 * Keeps the language string and its numeric id in Hawk storage, so every property access reads or
 * writes storage directly.
 */
package queq.hospital.counter.helper

import com.orhanobut.hawk.Hawk

object GlobalVar2 {

    var lang: String
        get() = Hawk.get("LANG", "")
        set(value) {
            Hawk.put("LANG", value)
        }

    var idLang: Int
        get() = Hawk.get("IDLANG", 0)
        set(value) {
            Hawk.put("IDLANG", value)
        }

}
