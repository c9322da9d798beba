package com.dalvolin.portal;

import java.io.IOException;
import java.io.InputStream;

/**
 * Produces {@link PortalDataForJni} from data streams and data bytes
 */
public final class PortalDataParser implements DataParser {

    /**
     * The same array is shared with every PortalDataForJni this parser creates, so all results
     * index their values the same way.
     */
    private final FieldSpec[] specs;

    public PortalDataParser(FieldSpec[] spec) {
        this.specs = spec;
    }

    @Override
    public final TaggedData parse(InputStream is) throws IOException {
        ParsedPortalData value = PortalDataForJni.parseStream(is, specs);
        return new PortalDataForJni(value.tag, specs, value.values);
    }

    @Override
    public final TaggedData parse(String tag, byte[] data) throws IOException {
        // The bytes carry no tag, so the caller gives it.
        Integer[] values = PortalDataForJni.parseBytes(data, specs);
        return new PortalDataForJni(tag, specs, values);
    }

}
