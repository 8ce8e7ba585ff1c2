/*
 * A plain data holder of public profile fields with no behaviour; DOB is stored as a long.
 */
package com.dratanor.pakbond.json.Sync;

public class Profile {
    public String CNIC, City, Address, Gender, State, Country, photoUri;
    public double Latitude, Longitude;
    public long DOB;
}
