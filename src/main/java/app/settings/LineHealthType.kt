/*
 * Gson type token for a map from string keys to ServerLineHealth values.
 */
package app.settings

import com.github.shadowsocks.model.ServerLineHealth
import com.google.gson.reflect.TypeToken

class LineHealthType : TypeToken<Map<String, ServerLineHealth>>()
