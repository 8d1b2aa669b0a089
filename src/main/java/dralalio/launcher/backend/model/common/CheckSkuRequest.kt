package dralalio.launcher.backend.model.common

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.descriptors.element
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure

/** The backend's check-sku request: may this user buy [sku] with this app version? */
class CheckSkuRequest(val sku: String, val version: String) {

    companion object : KSerializer<CheckSkuRequest> {
        /**
         * The indexes 0 and 1 used below follow the order of these elements.
         */
        override val descriptor: SerialDescriptor = buildClassSerialDescriptor("CheckSkuRequest") {
            element<String>("sku")
            element<String>("version")
        }

        override fun serialize(encoder: Encoder, value: CheckSkuRequest) = encoder.encodeStructure(descriptor) {
            encodeStringElement(descriptor, 0, value.sku)
            encodeStringElement(descriptor, 1, value.version)
        }

        /**
         * Reads sku at index 0, then version at index 1, in the order they were declared.
         */
        override fun deserialize(decoder: Decoder): CheckSkuRequest = decoder.decodeStructure(descriptor) {
            CheckSkuRequest(decodeStringElement(descriptor, 0), decodeStringElement(descriptor, 1))
        }

        /**
         * Lets callers write CheckSkuRequest.serializer(), as they would for a generated
         * serializer.
         */
        fun serializer(): KSerializer<CheckSkuRequest> = this
    }
}
