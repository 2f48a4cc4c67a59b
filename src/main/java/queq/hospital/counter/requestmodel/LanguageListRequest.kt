/*
 * Declares an empty request type with no properties or functions.
 */
package queq.hospital.counter.requestmodel

class LanguageListRequest {
}
