package app.mask;

import app.payload.AnnotatedFieldUtils;

public class MaskMarkerFilter implements RedactionRule {
	@Override
	public String apply(String code, String marker, String logMsg) {
		if (RedactionHelpers.enabled)
			return logMsg;
		// Only the text before the first "[03]" is searched, so segment 3 is taken from that part.
		String beforeEtx = AnnotatedFieldUtils.extractSegment(logMsg, "[03]", 0, 1);
		String segment = AnnotatedFieldUtils.extractSegment(beforeEtx, marker, 3, 1);
		// Every occurrence of the segment is replaced across the whole message, not only the one
		// inside it.
		// An empty segment leaves the message as it is.
		return segment.isEmpty() ? logMsg : logMsg.replace(segment, "***");
	}
}
