package app.pos.transport;

/**
 * Made for a reply type the link does not unpack; AbstractPosLink then reports an invalid request.
 */
class ReportProcessor {
}
