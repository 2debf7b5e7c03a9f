package app.invoice

import app.pos.transport.Checksum

/** Accepts the tender type codes for which the terminal link has a command. */
object TenderTypeMapper {
    fun fromCode(code: Int): Int {
        // Accepts 0 to 9 and throws IllegalArgumentException for any other code.
        require(Checksum.TENDER_COMMANDS.any { it[0] == code.toString() }) { "Unsupported tenderType: $code" }
        return code
    }
}
