/*
 * A banner entry holding description, image path, title and target URL strings.
 */
package com.valvotra.app.label.model.data

data class Banner(
        var desc: String,
        var imagePath: String,
        var title: String,
        var url: String
)
