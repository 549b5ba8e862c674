/*
 * Turns any value into a JSON request body. The serializer writes into an in-memory buffer, and
 * the whole buffer becomes the bytes of a body tagged with a UTF-8 JSON media type that is parsed
 * once.
 */
package app.json2

import bytes.ByteSequence
import bytes.DataBuffer
import json.JsonBufferWriter
import json.JsonSerializer
import media.MediaTypes
import tasks.BodyConverter
import tasks.BytesRequestBody

class JsonRequestBodyConverter(val serializer: JsonSerializer) : BodyConverter {
    companion object {
        val mediaType = MediaTypes.parse("application/json; charset=UTF-8")
    }

    override fun convert(value: Any?): Any? {
        val buffer = DataBuffer()
        val writer = JsonBufferWriter(buffer)
        serializer.write(writer, value)
        val content: ByteSequence = buffer.readBytes(buffer.size)
        return BytesRequestBody(mediaType, content)
    }
}
