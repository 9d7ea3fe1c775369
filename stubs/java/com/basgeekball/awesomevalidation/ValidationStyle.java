// Replaces AwesomeValidation's ValidationStyle (com.basgeekball.awesomevalidation), which is not
// served here: only the value the app uses (errors shown on the EditText itself).
package com.basgeekball.awesomevalidation;

public enum ValidationStyle { BASIC }
