/*
 * Plain holder pairing a user token with start and end date strings.
 */
package queq.hospital.counter.helper

class DBSubmitModel(val user_token: String, val date_start: String, val date_end: String) {
}
