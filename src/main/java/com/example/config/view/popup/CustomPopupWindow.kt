package com.example.config.view.popup

/** The popup window of com.example.config.view.cpw, under the name app.popup uses. */
typealias CustomPopupWindow = com.example.config.view.cpw.CustomPopupWindow
