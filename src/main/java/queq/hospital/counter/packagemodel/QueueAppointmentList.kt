package queq.hospital.counter.packagemodel

class QueueAppointmentList(var date: String, appointmentList: ArrayList<QueueAppointment>) {
    var appointment_list: ArrayList<QueueAppointment>
    var queue_list: ArrayList<QueueAppointment>

    // Both lists start out as the same instance
    init {
        appointment_list = appointmentList
        queue_list = appointmentList
    }
}
