/*
 * Three view models, each holding only the page it was built with.
 */
package com.app.viewmodel

import androidx.lifecycle.ViewModel
import app.data.schema.Page

class OrderRow(val page: Page) : ViewModel()

class ItemRow(val page: Page) : ViewModel()

class UserRow(val page: Page) : ViewModel()
