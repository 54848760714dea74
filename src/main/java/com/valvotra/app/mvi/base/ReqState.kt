/*
 * Outcome of a request, either success or error.
 */
package com.valvotra.app.mvi.base

enum class ReqState {
    Success,
    Error
}
