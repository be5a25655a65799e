/*
 * Stores each setting as text tagged with a type code. Each put overload sets both and returns the
 * pair for chaining, and each typed getter checks the code before parsing the text. A string set
 * is kept as Gson JSON.
 */
package com.github.shadowsocks.database

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/**
 * One setting: its key, the type it was stored as and the value as text. A typed read of a value
 * stored as another type gives null.
 */
@DatabaseTable(tableName = "KeyValuePair")
class KeyValuePair() {
    companion object {
        private const val TYPE_BOOLEAN = 1
        private const val TYPE_INT = 2
        private const val TYPE_LONG = 3
        private const val TYPE_STRING = 4
        private const val TYPE_STRING_SET = 5
        /**
         * The generic type Gson needs to read the JSON back as a set of strings.
         */
        private val stringSetType = object : TypeToken<Set<String?>>() {}.type
    }

    /**
     * The key is the primary key, so one row holds at most one value per key.
     */
    @DatabaseField(id = true)
    var key: String = ""

    @DatabaseField
    var valueType: Int = 0

    @DatabaseField
    var value: String = ""

    constructor(key: String) : this() {
        this.key = key
    }

    /**
     * toBoolean gives true only for "true", ignoring case; any other text reads as false.
     */
    val boolean: Boolean? get() = if (valueType == TYPE_BOOLEAN) value.toBoolean() else null
    val int: Int? get() = if (valueType == TYPE_INT) value.toInt() else null
    val long: Long? get() = if (valueType == TYPE_LONG) value.toLong() else null
    val string: String? get() = if (valueType == TYPE_STRING) value else null
    val stringSet: Set<String?>? get() = if (valueType == TYPE_STRING_SET) Gson().fromJson(value, stringSetType) else null

    private fun put(type: Int, text: String): KeyValuePair {
        valueType = type
        value = text
        return this
    }

    fun put(value: Boolean) = put(TYPE_BOOLEAN, value.toString())
    fun put(value: Int) = put(TYPE_INT, value.toString())
    fun put(value: Long) = put(TYPE_LONG, value.toString())
    fun put(value: String) = put(TYPE_STRING, value)
    fun put(value: Set<String?>) = put(TYPE_STRING_SET, Gson().toJson(value))
}
