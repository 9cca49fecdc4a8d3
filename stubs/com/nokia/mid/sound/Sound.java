// Stand-in for the phone's Nokia UI API (no registry serves it): the type Assets.loadSound names.
package com.nokia.mid.sound;

public class Sound {
}
