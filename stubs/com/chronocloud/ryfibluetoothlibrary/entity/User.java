// Stand-in for the ChronoCloud RyFit scale library (com.chronocloud.ryfibluetoothlibrary, a vendor
// jar that no registry serves): a user stored on the scale; the app reads nothing from it.
package com.chronocloud.ryfibluetoothlibrary.entity;

public class User {
}
