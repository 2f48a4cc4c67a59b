/*
 * Writes speed test figures to Timber at info level and keeps no state. logFinishedTask prints a
 * banner with the mode, then the total size and the two rates it is given. logSpeedTestReport
 * reads the same kind of figures off one progress report.
 */
package queq.hospital.counter.utils

import fr.bmartel.speedtest.SpeedTestReport
import fr.bmartel.speedtest.model.SpeedTestMode
import java.math.BigDecimal
import timber.log.Timber

/**
 * Logs the speed test's progress and result.
 */
object BandwidthUtil {

    fun logFinishedTask(
        mode: SpeedTestMode,
        totalPacketSize: Long,
        transferRateBit: BigDecimal,
        transferRateOctet: BigDecimal
    ) {
        Timber.i("======== %s FINISHED ========", mode)
        Timber.i("packetSize     : %d octet(s)", totalPacketSize)
        Timber.i("transfer rate  : %s bit/s   : %s octet/s", transferRateBit, transferRateOctet)
    }

    fun logSpeedTestReport(report: SpeedTestReport) {
        Timber.i("---------- %s progress ----------", report.speedTestMode)
        Timber.i("progress             : %s%%", report.progressPercent)
        Timber.i("transfer rate bit    : %s b/s", report.transferRateBit)
        Timber.i("transfer rate octet  : %s B/s", report.transferRateOctet)
        // Bytes moved so far over the whole transfer, so 512/1024 means the transfer is halfway.
        Timber.i("uploaded for now     : %d/%d", report.temporaryPacketSize, report.totalPacketSize)
    }
}
