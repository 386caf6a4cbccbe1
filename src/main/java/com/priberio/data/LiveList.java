package com.priberio.data;

public class LiveList extends HasMediaList
{
}
