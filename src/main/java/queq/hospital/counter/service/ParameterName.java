/*
 * Holds shared string constants, namely two custom header names and six request parameter keys, so
 * that every caller spells each name the same way.
 */
package queq.hospital.counter.service;

public class ParameterName {

    public static final String THONBURI_HEADER = "X-QueqHospital-UserToken";
    public static final String MASTER_LANGUAGE_HEADER = "X-QueqHospital-Staff";

    public static final String SERVICE_LIST = "service_list";
    public static final String PUBLIC_FLAG = "public_flag";
    public static final String STATION_CODE = "station_code";
    /**
     * The constant's name and its key differ here: USER_USERNAME sends the key login_name.
     */
    public static final String USER_USERNAME = "login_name";
    public static final String USER_PASSWORD = "password";
    public static final String USER_TOKEN = "user_token";
}
