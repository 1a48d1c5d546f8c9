// Fills the app and company names in the page from the DuanZiObject bridge that the app adds.
function fill(cls, value) {
    var list = document.getElementsByClassName(cls);
    for (var i = 0; i < list.length; i++) {
        list[i].textContent = value;
    }
}
if (window.DuanZiObject) {
    fill("app-name", window.DuanZiObject.getAppName());
    if (window.DuanZiObject.getCompanyName) {
        fill("company-name", window.DuanZiObject.getCompanyName());
    }
}
