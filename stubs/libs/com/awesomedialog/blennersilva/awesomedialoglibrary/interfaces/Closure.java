/* Part of the AwesomeDialog stand-in (see AwesomeDialogBuilder). */
package com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces;

public interface Closure {
    void exec();
}
