/*
 * Shared base that gives subclasses a result stream, where request progress and outcomes are
 * posted as Resource values.
 */
package app.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.data.Resource

open class BaseViewModel : ViewModel() {
    val result = MutableLiveData<Resource>()
    private val message = MutableLiveData<String>()
}
