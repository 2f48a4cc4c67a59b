/*
 * Serializable bundle of a payment list with its start and end date strings.
 */
package queq.hospital.counter.activity.ui.statistic.payment

import java.io.Serializable
import java.util.ArrayList

import queq.hospital.counter.packagemodel.Payment

class PaymentArgument(var paymentList : ArrayList<Payment>, var startDate : String, var endDate : String) : Serializable
