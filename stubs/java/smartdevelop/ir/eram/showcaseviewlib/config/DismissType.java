// Replaces GuideView's DismissType (smartdevelop.ir.eram.showcaseviewlib), which is not served
// here: only the value the app uses (a touch outside the message closes the guide).
package smartdevelop.ir.eram.showcaseviewlib.config;

public enum DismissType { outside }
