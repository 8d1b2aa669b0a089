package core

typealias BillingManager = app.launcher.ContentSource
typealias BillingState = app.launcher.ContentSource.State
