/*
 * A single-method callback through which a caller is handed results packed into an Android Bundle.
 */
package com.Galvavio.BTSS.FileHanding;

import android.os.Bundle;

public interface CallbackBundle {
	public void callback(Bundle bundle);
}
