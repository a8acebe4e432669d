/*
 * Converts PaymentRequestResponse to and from JSON by hand through Moshi's streaming reader and
 * writer. fromJson matches each key against a fixed name table and stores values in local nullable
 * slots. Once the object closes, it builds the data class, supplying defaults or failing for
 * absent keys. toJson writes every property in the same key order. Both directions share two
 * String adapters built once in the constructor.
 */
package com.example.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Adapter for PaymentRequestResponse.
 * Handles both app fields AND crypto columns with null defaults.
 */
class PaymentRequestResponseJsonAdapter(moshi: Moshi) : JsonAdapter<PaymentRequestResponse>() {

    /**
     * Order matters: selectName returns a key's position in this list, and fromJson's branches 0
     * to 13 rely on exactly these positions, so inserting or reordering names here shifts every
     * branch.
     */
    private val options = JsonReader.Options.of(
        "id", "lounge_id", "lounge_name", "owner_email", "plan", "amount_tzs",
        "mpesa_receipt", "payment_method",
        "crypto_network", "crypto_wallet_address", "crypto_tx_hash", "crypto_proof_url",
        "status", "created_at"
    )

    /**
     * Both adapters are String adapters with no qualifiers; this one serves properties that must
     * not be null, and fromJson rejects a null result itself.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")
    /**
     * Serves the five optional properties, where a JSON null is kept as null instead of rejected.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "mpesa_receipt")

    override fun toString(): String = "GeneratedJsonAdapter(PaymentRequestResponse)"

    /**
     * Reading is two-phase: values are gathered while the object is open, and required-property
     * checks run only after endObject, so keys may appear in any order.
     */
    override fun fromJson(reader: JsonReader): PaymentRequestResponse {
        // Null here means the key has not been seen yet; if a key repeats, the later value
        // overwrites the earlier one.
        var id: String? = null
        var lounge_id: String? = null
        var lounge_name: String? = null
        var owner_email: String? = null
        var plan: String? = null
        var amount_tzs: String? = null
        var mpesa_receipt: String? = null
        var payment_method: String? = null
        var crypto_network: String? = null
        var crypto_wallet_address: String? = null
        var crypto_tx_hash: String? = null
        var crypto_proof_url: String? = null
        var status: String? = null
        var created_at: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for a required property fails at once with unexpectedNull,
                // which is a different error from the key being absent.
                0 -> { id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader) }
                // lounge_id falls back to a default only when the key is missing; an explicit null
                // still throws here.
                1 -> { lounge_id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("lounge_id", "lounge_id", reader) }
                2 -> { lounge_name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("lounge_name", "lounge_name", reader) }
                3 -> { owner_email = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("owner_email", "owner_email", reader) }
                4 -> { plan = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("plan", "plan", reader) }
                5 -> { amount_tzs = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("amount_tzs", "amount_tzs", reader) }
                6 -> { mpesa_receipt = nullableStringAdapter.fromJson(reader) }
                7 -> { payment_method = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("payment_method", "payment_method", reader) }
                8 -> { crypto_network = nullableStringAdapter.fromJson(reader) }
                9 -> { crypto_wallet_address = nullableStringAdapter.fromJson(reader) }
                10 -> { crypto_tx_hash = nullableStringAdapter.fromJson(reader) }
                11 -> { crypto_proof_url = nullableStringAdapter.fromJson(reader) }
                12 -> { status = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status", "status", reader) }
                13 -> { created_at = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("created_at", "created_at", reader) }
                -1 -> { reader.skipName(); reader.skipValue() }
            }
        }
        reader.endObject()
        // Absent keys take the data class defaults for three properties. For example, an object
        // with only id, lounge_name, owner_email, plan, amount_tzs and status yields
        // payment_method "mpesa" and empty lounge_id and created_at. Any other missing required
        // key throws missingProperty.
        return PaymentRequestResponse(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            lounge_id = lounge_id ?: "",
            lounge_name = lounge_name ?: throw Util.missingProperty("lounge_name", "lounge_name", reader),
            owner_email = owner_email ?: throw Util.missingProperty("owner_email", "owner_email", reader),
            plan = plan ?: throw Util.missingProperty("plan", "plan", reader),
            amount_tzs = amount_tzs ?: throw Util.missingProperty("amount_tzs", "amount_tzs", reader),
            mpesa_receipt = mpesa_receipt,
            payment_method = payment_method ?: "mpesa",
            crypto_network = crypto_network,
            crypto_wallet_address = crypto_wallet_address,
            crypto_tx_hash = crypto_tx_hash,
            crypto_proof_url = crypto_proof_url,
            status = status ?: throw Util.missingProperty("status", "status", reader),
            created_at = created_at ?: ""
        )
    }

    override fun toJson(writer: JsonWriter, value: PaymentRequestResponse?) {
        // A null value is rejected instead of written; callers that need null support must wrap
        // this adapter with nullSafe.
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        // Every property is written each time, in the options table's order, including values that
        // were defaulted on read.
        writer.name("id"); stringAdapter.toJson(writer, value.id)
        writer.name("lounge_id"); stringAdapter.toJson(writer, value.lounge_id)
        writer.name("lounge_name"); stringAdapter.toJson(writer, value.lounge_name)
        writer.name("owner_email"); stringAdapter.toJson(writer, value.owner_email)
        writer.name("plan"); stringAdapter.toJson(writer, value.plan)
        writer.name("amount_tzs"); stringAdapter.toJson(writer, value.amount_tzs)
        // Nullable properties go through the nullable adapter, so how a null is emitted depends on
        // the writer's serializeNulls setting.
        writer.name("mpesa_receipt"); nullableStringAdapter.toJson(writer, value.mpesa_receipt)
        writer.name("payment_method"); stringAdapter.toJson(writer, value.payment_method)
        writer.name("crypto_network"); nullableStringAdapter.toJson(writer, value.crypto_network)
        writer.name("crypto_wallet_address"); nullableStringAdapter.toJson(writer, value.crypto_wallet_address)
        writer.name("crypto_tx_hash"); nullableStringAdapter.toJson(writer, value.crypto_tx_hash)
        writer.name("crypto_proof_url"); nullableStringAdapter.toJson(writer, value.crypto_proof_url)
        writer.name("status"); stringAdapter.toJson(writer, value.status)
        writer.name("created_at"); stringAdapter.toJson(writer, value.created_at)
        writer.endObject()
    }
}
