package com.thoughtworks.twist.core;

//Markup attributes like bold
public interface Attribute {
}
