package app.invoice

import app.pos.transport.Checksum

/** Accepts the transaction type codes the terminal link can send. */
object TransTypeMapper {
    fun fromCode(code: Int): Int {
        // Accepts 1 to 9. Zero, negatives and 10 or more throw IllegalArgumentException.
        require(Checksum.transTypeCode(code).isNotEmpty()) { "Unsupported transType: $code" }
        return code
    }
}
