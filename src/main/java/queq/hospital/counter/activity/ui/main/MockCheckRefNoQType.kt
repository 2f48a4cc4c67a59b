/*
 * Captures the PrintQAppointmentResponse type as a Gson TypeToken for parsing the mock response.
 */
package queq.hospital.counter.activity.ui.main

import com.google.gson.reflect.TypeToken

import queq.hospital.counter.responsemodel.PrintQAppointmentResponse

internal class MockCheckRefNoQType : TypeToken<PrintQAppointmentResponse>()
