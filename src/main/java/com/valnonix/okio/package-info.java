/**
 * Marks parameters in this package as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package com.valnonix.okio;

import javax.annotation.ParametersAreNonnullByDefault;
