/*
 * Serializable type with no fields or methods.
 */
package com.rennelor.community.bean;

import java.io.Serializable;

public class ReplayedBean implements Serializable {
}
