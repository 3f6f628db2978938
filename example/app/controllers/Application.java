/*
 * Index action replies with fixed plain text rather than a rendered template.
 */
package controllers;

import play.mvc.Controller;

public class Application extends Controller {

    public static void index() {
        renderText("MyBatis plug-in example");
    }
}
