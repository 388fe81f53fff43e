/*
 * Pairs a title string with a location string as public fields.
 */
package com.obnonix.KnowAbacus;

class URLMessage
{
    public String title = null;
    public String location = null;

    /**
     * Stores both arguments as given; null is accepted.
     */
    public URLMessage( String title, String location )
    {
        this.title = title;
        this.location = location;
    }
}
