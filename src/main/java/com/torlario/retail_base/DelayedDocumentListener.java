package com.torlario.retail_base;

// SKELETON: replaced by the full class (issue 3)
class DelayedDocumentListener {
    void fireLastEventOn() {}
}
