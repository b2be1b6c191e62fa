/*
 * Holds the toast text that a delete use case returns on success.
 */
package com.bralefen.fansgroup.joined.usecase

data class DeleteResult(val toast: String)
