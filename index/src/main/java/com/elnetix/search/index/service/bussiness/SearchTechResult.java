/*
 * An empty class with no fields or methods, so it holds no data or behaviour of its own.
 */
package com.elnetix.search.index.service.bussiness;

public class SearchTechResult {
}
