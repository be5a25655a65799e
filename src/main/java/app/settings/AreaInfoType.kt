/*
 * Gson type token for a map from string keys to lists of strings.
 */
package app.settings

import com.google.gson.reflect.TypeToken

class AreaInfoType : TypeToken<HashMap<String, ArrayList<String>>>()
