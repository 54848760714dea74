/*
 * Names three template upload categories as plain constants that carry no data.
 */
package com.valvotra.app.label.ui.main.fragment.label

enum class TemplateUploadType {
    HIS,
    COLLECT,
    TEMPLATE
}
