// Stand-in for the encoded vendor peripheral library, which cannot be had: it holds no entries.
package app.payload;

class EncodedPayload {
    int entryCount = 0;
}
