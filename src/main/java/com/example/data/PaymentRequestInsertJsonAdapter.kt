/*
 * Converts JSON objects to PaymentRequestInsert values and back. fromJson matches each name
 * against a shared options table and holds the values in locals until the object ends. Meanwhile
 * mask0 records which properties with defaults appeared, and the mask then picks either the plain
 * constructor or a cached reflective defaults constructor. toJson writes all eleven properties in
 * a fixed order. The options table, both string adapters and constructorRef are shared by every
 * call on one adapter instance.
 */
package com.example.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class PaymentRequestInsertJsonAdapter(moshi: Moshi) : JsonAdapter<PaymentRequestInsert>() {
  /**
   * selectName returns a name's position in this list, so the order must match the when branches
   * in fromJson; reordering names would route values to the wrong properties.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("lounge_id", "lounge_name",
      "owner_email", "plan", "amount_tzs", "mpesa_receipt", "payment_method", "crypto_network",
      "crypto_wallet_address", "crypto_tx_hash", "crypto_proof_url")

  /**
   * Serves the six non-null properties; a JSON null read through it becomes an unexpectedNull
   * error in fromJson.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "lounge_id")

  /**
   * Serves the five nullable properties, where a JSON null is kept as null.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "mpesa_receipt")

  @Volatile
  private var constructorRef: Constructor<PaymentRequestInsert>? = null

  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("PaymentRequestInsert").append(')')
    }

  override fun fromJson(reader: JsonReader): PaymentRequestInsert {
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
    // Holds one bit per constructor parameter and starts with all bits set. Bits 5 to 10 belong to
    // the six properties with defaults, and each is cleared when its property is read. A bit still
    // set later tells the defaults constructor to use that property's default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            // lounge_id
            lounge_id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("lounge_id",
                "lounge_id", reader)
        }
        1 -> {
            // lounge_name
            lounge_name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("lounge_name",
                "lounge_name", reader)
        }
        2 -> {
            // owner_email
            owner_email = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("owner_email",
                "owner_email", reader)
        }
        3 -> {
            // plan
            plan = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("plan", "plan",
                reader)
        }
        4 -> {
            // amount_tzs
            amount_tzs = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("amount_tzs",
                "amount_tzs", reader)
        }
        // An explicit JSON null is accepted here and still counts as present, so it clears bit 5.
        5 -> {
            // mpesa_receipt
            mpesa_receipt = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xffffffdf.toInt()
        }
        // payment_method has a default but cannot be null, so a JSON null throws instead of
        // falling back to "mpesa".
        6 -> {
            // payment_method
            payment_method = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("payment_method", "payment_method", reader)
            mask0 = mask0 and -0x41
        }
        7 -> {
            // crypto_network
            crypto_network = nullableStringAdapter.fromJson(reader)
            // Each crypto branch clears its own bit: bits 7, 8, 9 and 10 for -0x81, -0x101, -0x201
            // and -0x401.
            mask0 = mask0 and -0x81
        }
        8 -> {
            // crypto_wallet_address
            crypto_wallet_address = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and -0x101
        }
        9 -> {
            // crypto_tx_hash
            crypto_tx_hash = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and -0x201
        }
        10 -> {
            // crypto_proof_url
            crypto_proof_url = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and -0x401
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // This value is -1 with bits 5 to 10 cleared, so the test holds only when every defaulted
    // property was present. On that path payment_method came from a non-null read, so the !! below
    // cannot fail. Example: the five required names plus mpesa_receipt leave mask0 at 0xffffffdf.
    // The reflective path then runs and fills payment_method with "mpesa" and the crypto fields
    // with null.
    if (mask0 == 0xfffff81f.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return PaymentRequestInsert(
        lounge_id = lounge_id ?: throw Util.missingProperty("lounge_id", "lounge_id", reader),
        lounge_name = lounge_name ?: throw Util.missingProperty("lounge_name", "lounge_name", reader),
        owner_email = owner_email ?: throw Util.missingProperty("owner_email", "owner_email", reader),
        plan = plan ?: throw Util.missingProperty("plan", "plan",
            reader),
        amount_tzs = amount_tzs ?: throw Util.missingProperty("amount_tzs", "amount_tzs", reader),
        mpesa_receipt = mpesa_receipt,
        payment_method = payment_method!!,
        crypto_network = crypto_network,
        crypto_wallet_address = crypto_wallet_address,
        crypto_tx_hash = crypto_tx_hash,
        crypto_proof_url = crypto_proof_url)
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor = this.constructorRef ?:
          PaymentRequestInsert::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          String::class.java, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        // The lookup signature is the eleven String parameters plus the int mask and the marker
        // type that Kotlin's defaults constructor takes.
        this.constructorRef = it
      }
      // Absent required properties still throw missingProperty. Absent defaulted values are passed
      // as null but ignored, because their mask bits remain set, and the marker argument is always
      // null.
      return localConstructor.newInstance(
          lounge_id ?: throw Util.missingProperty("lounge_id", "lounge_id", reader),
          lounge_name ?: throw Util.missingProperty("lounge_name", "lounge_name", reader),
          owner_email ?: throw Util.missingProperty("owner_email", "owner_email", reader),
          plan ?: throw Util.missingProperty("plan", "plan", reader),
          amount_tzs ?: throw Util.missingProperty("amount_tzs", "amount_tzs", reader),
          mpesa_receipt,
          payment_method,
          crypto_network,
          crypto_wallet_address,
          crypto_tx_hash,
          crypto_proof_url,
          mask0,
          null
      )
    }
  }

  /**
   * Writes every property in declaration order, whether or not it holds its default; whether
   * null-valued names appear depends on the writer's serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value_: PaymentRequestInsert?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("lounge_id")
    stringAdapter.toJson(writer, value_.lounge_id)
    writer.name("lounge_name")
    stringAdapter.toJson(writer, value_.lounge_name)
    writer.name("owner_email")
    stringAdapter.toJson(writer, value_.owner_email)
    writer.name("plan")
    stringAdapter.toJson(writer, value_.plan)
    writer.name("amount_tzs")
    stringAdapter.toJson(writer, value_.amount_tzs)
    writer.name("mpesa_receipt")
    nullableStringAdapter.toJson(writer, value_.mpesa_receipt)
    writer.name("payment_method")
    stringAdapter.toJson(writer, value_.payment_method)
    writer.name("crypto_network")
    nullableStringAdapter.toJson(writer, value_.crypto_network)
    writer.name("crypto_wallet_address")
    nullableStringAdapter.toJson(writer, value_.crypto_wallet_address)
    writer.name("crypto_tx_hash")
    nullableStringAdapter.toJson(writer, value_.crypto_tx_hash)
    writer.name("crypto_proof_url")
    nullableStringAdapter.toJson(writer, value_.crypto_proof_url)
    writer.endObject()
  }
}
