/*
 * Turns small integer codes into printer escape strings. Each string is the ESCAPE_CHARACTERS
 * prefix followed by a short suffix. The section comments in getString group the codes into font
 * style, alignment, formatting, decorative, horizontal and vertical enlarge, and card delimiter.
 */
package queq.hospital.counter.service.printer;

public final class EscapeSequence {

    /**
     * Built from the two bytes with the platform default charset. The field is not final and
     * getString reads it on every call, so reassigning it changes the prefix of every sequence
     * returned afterwards.
     */
    public static String ESCAPE_CHARACTERS = new String(new byte[]{0x1B, 0x7C});

    /**
     * The only valid codes are 0x00 through 0x21. Any other value, including a negative one, falls
     * to default and returns an empty string, so a caller that appends the result adds nothing.
     * For example, 0x05 returns the prefix plus "cA".
     */
    static String getString(int number) {
        switch (number) {
            /*****     Font Style      *****/
            case 0x00:
                return ESCAPE_CHARACTERS + "N";
            case 0x01:
                return ESCAPE_CHARACTERS + "aM";
            case 0x02:
                return ESCAPE_CHARACTERS + "bM";
            case 0x03:
                return ESCAPE_CHARACTERS + "cM";
            /*****     Alignment      *****/
            case 0x04:
                return ESCAPE_CHARACTERS + "lA";
            case 0x05:
                return ESCAPE_CHARACTERS + "cA";
            case 0x06:
                return ESCAPE_CHARACTERS + "rA";
            /*****     Formatting      *****/
            case 0x07:
                return ESCAPE_CHARACTERS + "bC";
            case 0x08:
                // Each formatting code is followed by its "!"-prefixed counterpart with the same
                // letters. For example, 0x07 gives "bC" and 0x08 gives "!bC".
                return ESCAPE_CHARACTERS + "!bC";
            case 0x09:
                return ESCAPE_CHARACTERS + "uC";
            case 0x0A:
                return ESCAPE_CHARACTERS + "!uC";
            case 0x0B:
                return ESCAPE_CHARACTERS + "rvC";
            case 0x0C:
                return ESCAPE_CHARACTERS + "!rvC";
            /*****     Decorative      *****/
            case 0x0D:
                // The decorative codes 0x0D to 0x10 produce the digits 1 to 4 before "C".
                return ESCAPE_CHARACTERS + "1C";
            case 0x0E:
                return ESCAPE_CHARACTERS + "2C";
            case 0x0F:
                return ESCAPE_CHARACTERS + "3C";
            case 0x10:
                return ESCAPE_CHARACTERS + "4C";
            /*****     Horizontal Enlarge      *****/
            case 0x11:
                // The digit equals the code minus 0x10, so 0x13 gives "3hC" and 0x18 gives "8hC".
                return ESCAPE_CHARACTERS + "1hC";
            case 0x12:
                return ESCAPE_CHARACTERS + "2hC";
            case 0x13:
                return ESCAPE_CHARACTERS + "3hC";
            case 0x14:
                return ESCAPE_CHARACTERS + "4hC";
            case 0x15:
                return ESCAPE_CHARACTERS + "5hC";
            case 0x16:
                return ESCAPE_CHARACTERS + "6hC";
            case 0x17:
                return ESCAPE_CHARACTERS + "7hC";
            case 0x18:
                return ESCAPE_CHARACTERS + "8hC";
            /*****     Vertical Enlarge      *****/
            case 0x19:
                // The digit equals the code minus 0x18, so 0x1C gives "4vC".
                return ESCAPE_CHARACTERS + "1vC";
            case 0x1A:
                return ESCAPE_CHARACTERS + "2vC";
            case 0x1B:
                return ESCAPE_CHARACTERS + "3vC";
            case 0x1C:
                return ESCAPE_CHARACTERS + "4vC";
            case 0x1D:
                return ESCAPE_CHARACTERS + "5vC";
            case 0x1E:
                return ESCAPE_CHARACTERS + "6vC";
            case 0x1F:
                return ESCAPE_CHARACTERS + "7vC";
            case 0x20:
                return ESCAPE_CHARACTERS + "8vC";
            /*****     Card Delimiter      *****/
            case 0x21:
                // This is the highest mapped code; 0x22 and above return an empty string.
                return ESCAPE_CHARACTERS + "dM";
            default:
                return "";
        }
    }
}
