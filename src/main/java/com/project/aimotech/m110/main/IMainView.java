/*
 * Empty interface for the main view that declares no methods.
 */
package com.project.aimotech.m110.main;

public interface IMainView {
}
