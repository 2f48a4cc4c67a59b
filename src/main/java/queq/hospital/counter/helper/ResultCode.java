/*
 * Holds a single integer constant that other code can use as a result code.
 */
package queq.hospital.counter.helper;

public class ResultCode {
    public static final int LOGOUT = 2000;
}
